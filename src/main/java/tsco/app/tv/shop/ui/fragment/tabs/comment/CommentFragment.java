/*
 * Declares no members, so Fragment's defaults apply and it supplies no view of its own.
 */
package tsco.app.tv.shop.ui.fragment.tabs.comment;

import androidx.fragment.app.Fragment;

public class CommentFragment extends Fragment {

}
