/*
 * Carries extra user fields as plain strings, together with an errorString. The fields are extra1,
 * extra2, extra3, extra5 and extra6; there is no extra4. Every accessor simply reads or writes its
 * field, with no checks or conversions, so null values pass through unchanged.
 */
package com.lenovo.lsf.lenovoid;

public class UserExtraInfo {

    public String extra1;
    public String extra2;
    public String extra3;
    public String extra5;
    public String errorString;
    public String extra6;

    public String getExtra6() {
        return this.extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public String getExtra1() {
        return this.extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return this.extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra5() {
        return this.extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getErrorString() {
        return this.errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    @Override
    public String toString() {
        // Only errorString appears in the text; all extra fields are left out. For example, an
        // object whose error is unset prints UserExtraInfo{, errorString='null'}.
        return new StringBuilder().append("UserExtraInfo{")
                .append(", errorString='").append(this.errorString).append('\'')
                .append('}').toString();
    }
}
