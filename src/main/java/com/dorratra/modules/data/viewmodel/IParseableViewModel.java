/*
 * Contract for items that carry an id, a praise flag, an agree count and an agree-or-disagree
 * icon.
 */
package com.dorratra.modules.data.viewmodel;

public interface IParseableViewModel {
    void setPraise(boolean state);
    boolean hasPraised();
    String getId();
    int getAgreeCount();
    void setAgreeCount(int count);
    Object getAgreeOrDisagreeIcon();
}
