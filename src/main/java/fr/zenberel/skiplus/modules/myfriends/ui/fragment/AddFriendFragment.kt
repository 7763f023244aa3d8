/*
 * Screen with a code field and an add button. A non-blank code is stored as pending and the screen
 * closes, so nothing is sent to the server here.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository

/**
 * A friend's code is entered here and kept until the friends list sends it.
 */
class AddFriendFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.lp_sp_myfriends_fragment_add_friend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.add_btn).setOnClickListener {
            // Surrounding spaces are trimmed; a blank entry leaves the screen open and stores
            // nothing.
            val code = view.findViewById<EditText>(R.id.code).text.toString().trim()
            if (code.isNotEmpty()) {
                // addFriendsWithPendingCodes later posts the stored code.
                MyFriendsRepository.addPendingCode(code)
                findNavController().popBackStack()
            }
        }
    }
}
