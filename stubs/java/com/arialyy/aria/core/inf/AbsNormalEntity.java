// Stand-in for the Aria download library, old 3.x API (not served by any registry): base type of task entities.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
