package com.callator.fragments;

/**
 * Page slot for SHARE_PAGE. FragmentSelector creates every page up front, but nothing shows this
 * one: sharing goes through a send chooser from the item pager. The CallaTorFragment defaults are
 * all it needs.
 */
public class ShareFragment extends CallaTorFragment {
}
