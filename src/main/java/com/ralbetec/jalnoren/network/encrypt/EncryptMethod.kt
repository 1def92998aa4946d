/*
 * Lists the encryption choices a NetworkClient can store: none or AES.
 */
package com.ralbetec.jalnoren.network.encrypt

enum class EncryptMethod { NONE, AES }
