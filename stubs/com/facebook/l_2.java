// Stand-in for the Facebook SDK's FacebookCallback (shortened name l_2; a = onError).
package com.facebook;

public interface l_2<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void a(FacebookException error);
}
