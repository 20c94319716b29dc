/*
 * Pairs an int state code, such as an EventConstant value, with an untyped payload object. Both
 * can be replaced after construction.
 */
package com.bu54.event;

/**
 * eventbus 事件封装
 *
 */
public class EventMessage {

    private int state;
    private Object o;

    public EventMessage(int state,Object o){
        this.state = state;
        this.o = o;
    }

    public Object getO() {
        return o;
    }

    public int getState() {
        return state;
    }

    public void setO(Object o) {
        this.o = o;
    }

    public void setState(int state) {
        this.state = state;
    }
}
