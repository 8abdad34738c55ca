package com.garmetra.edu.webview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garmetra.edu.AudioVideo.VideoHelper
import com.garmetra.edu.webview.AndroidInterface
import com.just.agentweb.AgentWeb

/** A web page joined to the app: the page calls the app through the JavaScript object "android". */
class WebRouter : Fragment() {
    lateinit var mAgentWeb: AgentWeb
    lateinit var videoHelper: VideoHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(root, FrameLayout.LayoutParams(-1, -1))
            .go(requireArguments().getString("url"))
        val activity = requireActivity() as AppCompatActivity
        videoHelper = VideoHelper(activity, mAgentWeb, root)
        val bridge = AndroidInterface(mAgentWeb, activity, videoHelper::onAudioCall, videoHelper::onVideoCall)
        viewLifecycleOwner.lifecycle.addObserver(bridge)
        mAgentWeb.jsInterfaceHolder.addJavaObject("android", bridge)
        return root
    }

    companion object {
        /** [flag] marks a page opened on its own (a detail page) rather than as a tab. */
        fun newInstance(url: String, flag: Boolean) = WebRouter().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putBoolean("flag", flag)
            }
        }
    }
}
