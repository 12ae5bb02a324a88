/*
 * Mutable holder that pairs an integer code with a text label; the code starts at 0 and the label
 * at null until they are set.
 */
package app.core;

public class StatusRecord {
    private int code;
    private String label;
    
    public int getCode(){
        return this.code;
    }
    
    public void setCode(int code){
        this.code = code;
    }

    public String getLabel(){
        return this.label;
    }
    
    public void setLabel(String label){
        this.label = label;
    } 


}
