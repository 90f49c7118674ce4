/*
 * Empty Fragment base class that adds nothing to Fragment.
 */
package com.renralin.aerodrum_base

import androidx.fragment.app.Fragment

open abstract class BaseFragment : Fragment() {
}
