/*
 * View model for the game search screen; it extends BaseViewModel and declares only a no-argument
 * constructor.
 */
package com.galrovio.rastar.viewmodel;

import com.galrovio.repository.data.livedata.PageLiveData;
import com.galrovio.repository.viewmodel.BaseViewModel;

/**
 * 搜索游戏页面
 */
public final class SearchGameViewModel extends BaseViewModel {

  public SearchGameViewModel() {
    new PageLiveData<>();
  }
}
