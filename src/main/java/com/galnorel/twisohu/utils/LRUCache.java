/*
 * Wraps an access-ordered LinkedHashMap that drops its oldest entry after any put that takes it
 * past maxSize.
 */
package com.galnorel.twisohu.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最多存 maxSize 项的缓存, 满了时去掉最久没有用过的一项 (get 和 put 都算用过). 各方法互斥, 可在多个线程中用;
 * 值可以为 null.
 */
public class LRUCache<K, V> {

	private final LinkedHashMap<K, V> map;

	public LRUCache(final int maxSize) {
		// Because access order is true, even get reorders entries, so reads are synchronized too.
		// For example, with maxSize 2: put a, put b, get a, put c evicts b.
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}

	public synchronized void remove(K key) {
		map.remove(key);
	}

	public synchronized void clear() {
		map.clear();
	}

	public synchronized boolean containsKey(K key) {
		return map.containsKey(key);
	}
}
