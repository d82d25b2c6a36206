/*
 * Shows a full-width text entry dialog pinned to the bottom of the screen and passes the typed
 * text to InputResultDispatcher when the user confirms, taps the layout or cancels. configure
 * stores the keyboard type, starting text, hint, length limit and an optional regex, then
 * updateView applies them to the edit field and wires the click listeners. onCreate runs
 * updateView again. show raises the keyboard after the window appears, and dismiss hides it before
 * the window closes.
 */
package com.peltelix.self.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.peltelix.library.R
import com.peltelix.self.InputResultDispatcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.dialog_input.*

class InputDialog(private val context: Context) : Dialog(context) {

    private var hint = ""
    private var regex = ""
    private var text = ""
    private var inputType = 0
    // Default limit when configure gets zero or a negative length: 32767 characters.
    private var maxLength = Short.MAX_VALUE.toInt()

    init {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        setContentView(R.layout.dialog_input)
        // Touches outside the window do not close it, so the dialog ends through the click
        // listeners or cancel.
        this.setCanceledOnTouchOutside(false)
    }

    fun configure(type: Int, text: String, hint: String,
                  maxLength: Int, regex: String) {
        this.inputType = type
        this.text = if (TextUtils.isEmpty(text)) "" else text
        this.hint = if (TextUtils.isEmpty(hint)) "" else hint
        // For example, a maxLength of 0 or -5 becomes 32767, so LengthFilter always gets a
        // positive bound.
        this.maxLength = if (maxLength <= 0) Short.MAX_VALUE.toInt() else maxLength
        this.regex = if (TextUtils.isEmpty(regex)) "" else regex
        updateView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The width matches the parent and the height wraps the content, which together with the
        // bottom gravity makes a full-width bar.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        updateView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateView() {
        // Maps the configure code to a keyboard: 1 is text, 2 is digits, 3 is hidden password text
        // and 4 is a decimal number. Any other value falls back to plain text.
        when (inputType) {
            1 -> {
                edit.inputType = InputType.TYPE_CLASS_TEXT
            }
            2 -> {
                edit.inputType = InputType.TYPE_CLASS_NUMBER
            }
            3 -> {
                edit.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            4 -> {
                edit.inputType = InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            else -> {
                edit.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        edit.hint = hint
        if (TextUtils.isEmpty(regex)) {
            edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        } else {
            // Android keeps an edit when a filter returns null and drops the inserted characters
            // when it returns an empty string. This test runs the regex against the inserted
            // source text.
            val regexFilter = InputFilter { p0, _, _, _, _, _ ->
                if (Pattern.compile(regex).matcher(p0.toString()).matches()) null else ""
            }
            edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength), regexFilter)
        }
        edit.setText(text)
        // Puts the caret after the preset text.
        edit.setSelection(edit.text.length)
        // Confirm and a tap on the root layout both send the current text and close the dialog.
        // dismiss itself sends nothing.
        confirm.setOnClickListener { InputResultDispatcher.dispatch(edit.text.toString()); dismiss() }
        layout.setOnClickListener { InputResultDispatcher.dispatch(edit.text.toString()); dismiss() }
    }

    private fun hideKeyboard() {
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(edit.applicationWindowToken, 0)
        }
    }

    private fun showKeyboard() {
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        // ALWAYS_VISIBLE asks the system to show the soft keyboard whenever this window has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // A back press cancels the dialog. The text is still dispatched, and Dialog.cancel then goes
    // on to dismiss, which hides the keyboard.
    override fun cancel() {
        InputResultDispatcher.dispatch(edit.text.toString())
        super.cancel()
    }

    override fun show() {
        super.show()
        showKeyboard()
    }

    override fun dismiss() {
        hideKeyboard()
        super.dismiss()
    }

}
