/*
 * Abstract Fragment base with no members, used as the element type of fragment lists.
 */
package com.obrevia.ovpn.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

}
