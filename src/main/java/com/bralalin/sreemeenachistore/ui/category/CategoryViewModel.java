/*
 * Empty ViewModel obtained by the category fragment; it holds no state.
 */
package com.bralalin.sreemeenachistore.ui.category;

import androidx.lifecycle.ViewModel;

public class CategoryViewModel extends ViewModel {
}
