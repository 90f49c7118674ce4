// Stand-in for PlayerBase's DataSource (com.kk.taurus.playerbase): the URL or file path to play.
package com.kk.taurus.playerbase.entity;

public class DataSource {
    private final String data;

    public DataSource(String data) { this.data = data; }

    public String getData() { return data; }
}
