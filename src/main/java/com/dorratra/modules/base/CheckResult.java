/*
 * Carries the outcome of a form check: a pass sets IsValid and leaves ErrorTip null, while a
 * failure clears IsValid and keeps the tip to show.
 */
package com.dorratra.modules.base;

public class CheckResult {
    public boolean IsValid;
    public String ErrorTip;
    public static CheckResult createPass(){
        CheckResult cr=new CheckResult();
        cr.IsValid=true;
        return cr;
    }
    public static CheckResult createFailure(String errorTip){
        CheckResult cr=new CheckResult();
        cr.IsValid=false;
        cr.ErrorTip=errorTip;
        return cr;
    }
}
