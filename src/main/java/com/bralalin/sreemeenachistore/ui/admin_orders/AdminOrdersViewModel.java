/*
 * Empty ViewModel obtained by the admin orders fragment; it holds no state.
 */
package com.bralalin.sreemeenachistore.ui.admin_orders;

import androidx.lifecycle.ViewModel;

public class AdminOrdersViewModel extends ViewModel {
}
