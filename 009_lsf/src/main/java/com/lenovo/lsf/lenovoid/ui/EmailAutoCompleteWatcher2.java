/*
 * Rebuilds the email suggestion list for safemailInput on every text change. The clear button is
 * shown whenever the field holds text. Then the part before the first @ is joined with each suffix
 * in the activity's emails array, the bare prefix is put first, and any stored emailSuggestions
 * are appended. The list is installed as a fresh ArrayAdapter.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.ArrayList;

final class EmailAutoCompleteWatcher2
  implements TextWatcher
{
  final SetSafemailOrBindPhoneNumActivity activity;

  EmailAutoCompleteWatcher2(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (!"".equalsIgnoreCase(paramCharSequence.toString()))
      this.activity.clearAccountButton.setVisibility(View.VISIBLE);
    else
      this.activity.clearAccountButton.setVisibility(View.INVISIBLE);
    ArrayList localArrayList = new ArrayList();
    String str1 = paramCharSequence.toString();
    if (str1.contains("@"))
      str1 = str1.substring(0, paramCharSequence.toString().indexOf("@"));
    String[] arrayOfString = this.activity.emails;
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String str2 = arrayOfString[j];
      localArrayList.add(str1 + str2);
    }
    // The prefix is inserted at index 0 after the loop, so it stays ahead of every generated
    // address.
    localArrayList.add(0, str1);
    if (this.activity.emailSuggestions.size() != 0)
      localArrayList.addAll(this.activity.emailSuggestions);
    ArrayAdapter localArrayAdapter = new ArrayAdapter(this.activity, ResourceUtil.getResourceIdRaw(this.activity, "layout", "com_lenovo_lsf_autocomplete_item"), localArrayList);
    this.activity.safemailInput.setAdapter(localArrayAdapter);
  }
}
