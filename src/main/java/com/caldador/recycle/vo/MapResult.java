/*
 * Wraps a single value of type T under the field map.
 */
package com.caldador.recycle.vo;

/**
 * 包在 map 里的结果
 */
public class MapResult<T> {

    private T map;

    public T getMap() {
        return map;
    }

    public void setMap(T map) {
        this.map = map;
    }
}
