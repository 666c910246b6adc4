package com.ixvetec.authentication;

import com.ixvetec.error.AppError;

/**
 * Told how an authentication step (init, login, logout, token renewal) ended.
 */
public interface AuthenticatorListener {

	void onSuccess();

	void onError(AppError error);

	void onCanceled();
}
