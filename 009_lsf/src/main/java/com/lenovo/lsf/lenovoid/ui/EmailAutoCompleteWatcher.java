/*
 * Reacts to each edit of RegistByEmailActivity's account field. It toggles the clear button, runs
 * the activity's validateAccountInput and installs a fresh suggestion adapter. Suggestions are the
 * text before the first "@", that prefix joined with each emailDomains entry, and then every
 * string already held in emailSuggestions.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.ArrayList;

final class EmailAutoCompleteWatcher
  implements TextWatcher
{
  final RegistByEmailActivity ps;
  
  EmailAutoCompleteWatcher(RegistByEmailActivity paramRegistByEmailActivity)
  {
    ps = paramRegistByEmailActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable) {}
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // The clear button shows only when the account, password and captcha fields are all non-empty;
    // any empty one hides it.
    if (!"".equalsIgnoreCase(paramCharSequence.toString())
        && !"".equals(ps.passwordInput.getText().toString())
        && !"".equals(ps.verifyCodeInput.getText().toString())) {
      ps.clearAccountButton.setVisibility(View.VISIBLE);
    } else {
      ps.clearAccountButton.setVisibility(View.INVISIBLE);
    }
    ps.validateAccountInput(paramCharSequence.toString());
    String prefix = paramCharSequence.toString();
    // Example: "ann@x" becomes "ann", giving "ann", then "ann" plus each domain, then the stored
    // suggestions; an empty field still gets an adapter whose first entry is "".
    if (prefix.contains("@")) {
      prefix = prefix.substring(0, paramCharSequence.toString().indexOf("@"));
    }
    // Typed prefix first, then prefix with each domain, then earlier suggestions
    ArrayList list = new ArrayList();
    String[] domains = ps.emailDomains;
    int length = domains.length;
    for (int i = 0; i < length; i++)
    {
      String domain = domains[i];
      list.add(prefix + domain);
    }
    // Inserted after the loop at index 0 so the bare prefix leads the list.
    list.add(0, prefix);
    if (ps.emailSuggestions.size() != 0) {
      list.addAll(ps.emailSuggestions);
    }
    ArrayAdapter adapter = new ArrayAdapter(ps,
        ResourceUtil.getResourceIdRaw(ps, "layout", "com_lenovo_lsf_autocomplete_item"), list);
    ps.accountInput.setAdapter(adapter);
  }
}
