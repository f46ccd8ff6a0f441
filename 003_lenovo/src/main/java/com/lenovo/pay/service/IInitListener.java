package com.lenovo.pay.service;

/**
 * 初始化完成事件监听器，当监听到初始化完成之后才能调用其他接口
 */
public interface IInitListener {
    /**
     * 初始化完成之后，异步执行此方法，当框架初始化完成之后请判断返回码是否<tt>SUCCESS</tt><br>
     * 如果成功，剩下的接口就允许执行<br>
     * 出错时信息使用toast提示
     * 
     * @param ret 执行成功与否的标志，当为<tt>SUCCESS</tt>时表示成功
     * @param info 附带的提示信息
     * @param extern 扩展内容，保留使用
     */
    void onAfterInit(int ret, String info, String extern);
    
}
