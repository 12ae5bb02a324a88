/*
 * Chain of responsibility over a list of scan result handlers. Each chain object holds one index
 * and the content passed to it, and proceeding gives the handler at that index a new chain for the
 * next index.
 */
package app.core;

import java.util.List;

public class RealInterceptorChain implements ScanResultHandler.ScanChain {

    /**
     * 拦截器集合
     */
    private final List<ScanResultHandler> interceptors;
    /**
     * 当前节点id
     */
    private final int index;
    /**
     * 拦截请求对象
     */
    private final QrCodeContent request;


    public RealInterceptorChain(List<ScanResultHandler> interceptors, int index, QrCodeContent request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }


    @Override
    public QrCodeContent getResult() {
        return request;
    }

    @Override
    public boolean proceed(QrCodeContent content) {
        // For example, with two handlers, proceeding from index 2 returns true without calling any
        // handler.
        if (index >= interceptors.size()) {//拦截器已经到头
            return true;
        }

        //处理返回逻辑
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, content);
        return interceptors.get(index).handleResult(next);
    }
}
