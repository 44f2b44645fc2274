// Stand-in for playerbase's DataSource, for running here: what to play (a URL or a file path).
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

public class DataSource implements Serializable {
    private String data;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() { return data; }
}
