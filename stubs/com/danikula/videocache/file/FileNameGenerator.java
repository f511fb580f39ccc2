/*
 * Stand-in for AndroidVideoCache (com.danikula:videocache), which Maven Central does not serve:
 * names the cache file of a URL.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
