/*
 * Base for fragments shown as pages in a pager; it inherits BaseFragment and supplies an empty
 * default for the page-selected callback.
 */
package com.torratra.framework;

/**
 * 继承PageViewFragment，需要实时刷新采用onResume，只初始化一次用onSelectPageInit
 * 
 */
public abstract class PageViewFragment extends BaseFragment implements
        PageViewerCallBack {

    /**
     * Empty by default; subclasses override it for one-time setup when the page is selected.
     */
    @Override
    public void onSelectPageInit() {

    }

}
