package com.wellatro.zuqiu.ui.settings;

import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;

/**
 * The user's favorites, with search.
 */
public class FavoriteSearchActivity extends HipuBaseFragmentActivity {
}
