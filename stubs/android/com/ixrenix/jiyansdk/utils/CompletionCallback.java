// Stand-in for the one-click login library's CompletionCallback, for running here.
package com.ixrenix.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T result, JiYanException e);
}
