package com.dorlarix.ryxb.presenter;

import java.util.ArrayList;

/**
 * Groups the list-screen roles: Presenter starts loads, Model fetches, InteractionListener reports
 * results, and View shows them.
 */
public class MVPContract {
    /**
     * refreshContentView replaces the shown data; loadMoreContentView adds to it.
     */
    public interface View<T> {

        /**
         * 数据获取成功<br/>
         * 刷新数据
         *
         * @param contents 数据集合
         */
        void refreshContentView(ArrayList<T> contents);

        /**
         * 数据获取成功<br/>
         * 加载更多
         *
         * @param contents 数据集合
         */
        void loadMoreContentView(ArrayList<T> contents);

        /**
         * 数据获取失败<br/>
         * 显示错误视图
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void showErrorViews(int code, String msg);

        /**
         * 显示正在加载数据视图<br/>
         */
        void showLoadingViews();

        /**
         * 隐藏加载视图
         */
        void dismissLoadingViews();
    }

    public interface Presenter {
        /**
         * 请求下拉刷新
         */
        void requestRefresh();

        /**
         * 请求上拉更多
         */
        void requestLoadMore();

    }


    /**
     * isLoadMore chooses between load-more and refresh; lastKey is passed through as given.
     */
    public interface Model {
        /**
         * 向后台请求数据
         *
         * @param isLoadMore true加载更多<br/>
         *                   false刷新
         */
        void loadContent(boolean isLoadMore, String lastKey);
    }

    public interface InteractionListener<T> {
        /**
         * 数据获取成功
         *
         * @param results 加载的数据
         */
        void onInteractionSuccess(T results);

        /**
         * 数据获取失败
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onInteractionFail(int code, String message);
    }
}
