package com.lenovo.pay.service;

import com.lenovo.pay.service.message.response.BaseResponse;

/**
 * 监听器<br>
 * 执行异步任务时回调本接口的方法
 */
public interface IServiceListener {
    /**
     * 开始执行异步请求时会在 UI 线程中调用此函数<br>
     * 如果需要使用进度对话框，可以直接在这里显示
     */
    void onPreExecute();
    
    /**
     * 异步请求执行完成会在 UI 线程中调用此函数
     */
    void onPostExeute(BaseResponse response);
    
    /**
     * should finish the progress dialog when result error
     */
    void finishProgressDialog();
}
