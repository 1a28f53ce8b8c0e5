// Stand-in for the Umeng share SDK (not served by any registry): a platform button of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
