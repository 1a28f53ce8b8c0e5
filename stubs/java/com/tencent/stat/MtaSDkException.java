// Stand-in for the Tencent MTA statistics SDK (not served by any registry): the exception startStatService declares.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
