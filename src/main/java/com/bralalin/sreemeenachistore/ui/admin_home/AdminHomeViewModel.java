/*
 * Empty ViewModel obtained by the admin home fragment; it holds no state.
 */
package com.bralalin.sreemeenachistore.ui.admin_home;

import androidx.lifecycle.ViewModel;

public class AdminHomeViewModel extends ViewModel {
}
