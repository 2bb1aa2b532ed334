/*
 * Runnable that shows the soft keyboard for a TextInputLayoutKey's edit text; the layout posts one
 * shared instance so it can later cancel it with removeCallbacks.
 */
package com.gallabex.accessbox.views;

import com.gallabex.accessbox.util.FormUtils;

class ShowKeyboardTask implements Runnable {
    final TextInputLayoutKey textInputLayout;

    ShowKeyboardTask(TextInputLayoutKey inputLayout) {
        textInputLayout = inputLayout;
    }

    @Override
    public void run() {
        FormUtils.showKeyboard(textInputLayout.getContext(), textInputLayout.getEditText());
    }
}
