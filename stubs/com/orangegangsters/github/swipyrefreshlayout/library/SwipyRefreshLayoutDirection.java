// Stand-in for SwipyRefreshLayout's SwipyRefreshLayoutDirection: the edge a swipe refreshes from.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection { TOP, BOTTOM }
