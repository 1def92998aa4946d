package com.ralbetec.jalnoren.bbnetwork;

/**
 * Handed to NetworkManager.init for when the network setup is done.
 */
public interface InitCallback {
}
