/*
 * Singleton holding the third-party login listener given to the SDK's ST info request.
 */
package app.pay.flow2;

import com.lenovo.lsf.lenovoid.OnThirdLoginListener;

public enum ThirdLoginHolder {
    INIT;

    // 第三方平台的选择不做处理
    public OnThirdLoginListener thirdLoginListener = new OnThirdLoginListener() {
        @Override
        public void chooseThridPlatform(String thirdName) {
        }
    };
}
