/*
 * Updates the account field of AccountBindingActivity on each text change: it shows or hides the
 * clear button and swaps the field's drop-down adapter. The typed text is cut at its first "@".
 * The result becomes the first suggestion, followed by that prefix joined with each entry of the
 * activity's emails array. A blank field gets the activity's own accountAdapter instead of the
 * built list.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class AccountNameWatcher
  implements TextWatcher
{
  final AccountBindingActivity ps;
  
  AccountNameWatcher(AccountBindingActivity paramAccountBindingActivity)
  {
    ps = paramAccountBindingActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable) {}
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // INVISIBLE keeps the button's space in the layout.
    if (!"".equalsIgnoreCase(paramCharSequence.toString())) {
      ps.clearAccountButton.setVisibility(View.VISIBLE);
    } else {
      ps.clearAccountButton.setVisibility(View.INVISIBLE);
    }
    // Example: typing "bob@ma" gives the prefix "bob", so the suggestions are "bob" and then "bob"
    // followed by each emails entry; text without "@" is used whole.
    if (paramCharSequence.toString().contains("@")) {
      paramCharSequence = paramCharSequence.toString().substring(0, paramCharSequence.toString().indexOf("@"));
    }
    // First entry is the typed prefix, the rest append each known mail domain
    String[] suggestions = new String[ps.emails.length + 1];
    for (int i = 1; i < suggestions.length; i++) {
      suggestions[i] = paramCharSequence + ps.emails[i - 1];
    }
    suggestions[0] = paramCharSequence.toString();
    ArrayAdapter adapter = new ArrayAdapter(ps, ResourceUtil.getResourceId(ps, "layout", "autocomplete_item"), suggestions);
    // An empty field restores accountAdapter, and the adapter built above is not used.
    if (paramCharSequence.toString().equalsIgnoreCase(""))
    {
      ps.accountInput.setAdapter(ps.accountAdapter);
      return;
    }
    ps.accountInput.setAdapter(adapter);
  }
}
