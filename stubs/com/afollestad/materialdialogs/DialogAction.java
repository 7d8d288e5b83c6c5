/*
 * Stand-in for material-dialogs' button kinds (that library can't be built beside AndroidX here).
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
