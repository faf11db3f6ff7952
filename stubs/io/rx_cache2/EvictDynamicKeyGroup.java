// Stand-in for RxCache (io.rx_cache2.EvictDynamicKeyGroup): evicts the value of one DynamicKeyGroup.
package io.rx_cache2;

public class EvictDynamicKeyGroup extends EvictDynamicKey {
    public EvictDynamicKeyGroup(boolean evict) {
        super(evict);
    }
}
