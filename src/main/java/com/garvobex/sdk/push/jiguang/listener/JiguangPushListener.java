/*
 * Each method carries the status code of one alias or tag call; getAlias, getAllTag and
 * checkTagBindState also carry the value that call returned.
 */
package com.garvobex.sdk.push.jiguang.listener;

import java.util.Set;

/**
 * Results of the alias and tag calls, routed by JiguangPushManager from the default sequences.
 */
public interface JiguangPushListener {
    void setAlias(int statusCode);

    void deleteAlias(int statusCode);

    void getAlias(int statusCode, String alias);

    void addTag(int statusCode);

    void deleteTag(int statusCode);

    void cleanTag(int statusCode);

    void getAllTag(int statusCode, Set<String> tags);

    void checkTagBindState(int statusCode, boolean isBind);
}
