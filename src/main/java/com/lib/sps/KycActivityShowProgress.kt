/*
 * Shows the progressDialog held by KycActivity through an internal extension.
 */
package com.lib.sps

internal fun KycActivity.showProgressDialog() {
    progressDialog.show()
}
