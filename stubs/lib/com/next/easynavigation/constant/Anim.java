// Stand-in for EasyNavigationBar (com.github.Vincent7Wong:EasyNavigation), enum
// com.next.easynavigation.constant.Anim: the tab click animations (only the one the app uses).
package com.next.easynavigation.constant;

public enum Anim {
    ZoomIn
}
