/*
 * Sends each log call to two Logger3 instances in order, first then second, and skips whichever
 * one is null.
 */
package app.core;

public class CompositeLogger implements Logger3 {

    private Logger3 first = null ;
    private Logger3 second = null ;

    public CompositeLogger(Logger3 inner , Logger3 external) {
        this.first = inner ;
        this.second = external ;
    }

    @Override
    public void log(String content, Throwable t) {
        // The two null checks are independent, so either logger may be absent. If first throws,
        // second is not called.
        if(null != first){
            first.log(content , t);
        }

        if(null != second){
            second.log(content , t);
        }
    }

    @Override
    public void log(String content) {
        if(null != first){
            first.log(content);
        }

        if(null != second){
            second.log(content);
        }
    }

    /**
     * The tag is discarded and neither wrapped logger receives it.
     */
    @Override
    public void setTag(String tag) {

    }
}
