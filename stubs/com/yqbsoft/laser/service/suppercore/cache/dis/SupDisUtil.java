// Stand-in for the platform library's distributed cache: hands each call to Redis on localhost:6379 through Jedis.
package com.yqbsoft.laser.service.suppercore.cache.dis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class SupDisUtil {
    private static final JedisPool pool = new JedisPool("localhost", 6379);

    public static String get(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    public static void set(String key, String value, int seconds) {
        try (Jedis jedis = pool.getResource()) {
            jedis.setex(key, seconds, value);
        }
    }

    public static String getMap(String map, String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hget(map, key);
        }
    }
}
