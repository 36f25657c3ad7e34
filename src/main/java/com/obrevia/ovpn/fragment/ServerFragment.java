/*
 * Abstract fragment whose subclasses build their server display in initServerView.
 */
package com.obrevia.ovpn.fragment;

public abstract class ServerFragment extends BaseFragment {
    public abstract void initServerView();

}
