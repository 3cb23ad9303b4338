/*
 * Mutable pair of a uri string and an int time, set by the constructor and changeable later
 * through setters; nothing fixes a unit or range for time.
 */
package com.dorvotro.tyjr.bean.event;

public class VideoEvent {
    private String uri;
    private int  time  ;

    public VideoEvent(String uri, int  time  ) {
        this.uri = uri;
        this.time = time;
    }

    public int  getTime() {
        return time;
    }

    public String getUri() {
        return uri;
    }

    public void setTime(int  time) {
        this.time = time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
