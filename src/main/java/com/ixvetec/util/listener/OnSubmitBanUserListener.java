package com.ixvetec.util.listener;

/**
 * Receives the choices of the ban user dialog.
 */
public interface OnSubmitBanUserListener {

	/** The user group picked in the dialog's spinner. */
	void onUserGroupChanged(int userGroupId);

	/** The reason entered when the ban is accepted. */
	void onSubmitReason(String reason);
}
