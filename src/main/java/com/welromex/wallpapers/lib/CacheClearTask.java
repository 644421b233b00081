/*
 * Empties a ResourceCache when run: purges the load executor's queue, clears the small queue,
 * clears entries of trimLevel through clearType, then clears memory.
 */
package com.welromex.wallpapers.lib;

class CacheClearTask implements Runnable {
  final ResourceCache cache;
  final int trimLevel;

  CacheClearTask(ResourceCache cache, int level) {
    this.cache = cache;
    trimLevel = level;
  }

  @Override
  public void run() {
    cache.loadExecutor.purge();
    cache.smallQueue.clear();
    cache.clearType(trimLevel);
    cache.clearMemory();
  }
}
