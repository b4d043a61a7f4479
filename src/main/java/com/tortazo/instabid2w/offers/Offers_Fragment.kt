/*
 * Shows one of three offer lists and loads it from the server a page at a time; the integer "from"
 * argument picks the list, with 0 for availed, 1 for valid and 2 for expired offers. getInstance
 * stores that argument. onCreateView or setUserVisibleHint resets the page counter and calls
 * fetchResponse, which builds the request from getparams. Its callback parses the offers into the
 * matching list and either attaches a new adapter or refreshes the current one.
 * EndlessScrollListener asks for the next page when scrolling stops at the last row. The fields
 * loading, scrollflag and spage are shared between the callback and the listener, and together
 * they decide whether another page may be requested.
 */
package com.tortazo.instabid2w.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.databinding.OffersFragmentBinding
import com.tortazo.instabid2w.models.offers.Offer
import com.tortazo.instabid2w.netwrokservices.APIResponse
import com.tortazo.instabid2w.netwrokservices.RetrofitClient
import com.google.gson.Gson

import org.json.JSONObject

/**
 * A load starts from whichever of onCreateView and a visible setUserVisibleHint comes second; both
 * reset spage to 1 and clear the three lists before fetching.
 */
class Offers_Fragment : Fragment() {
    /**
     * Values 0, 1 and 2 choose availed, valid and expired offers; any other value makes a
     * successful response show its "details" text instead of a list.
     */
    var from: Int? = null
    var binding: OffersFragmentBinding? = null
    internal var view: View? = null
    /**
     * Starts true, so onCreateView fetches nothing by itself; it becomes false only when
     * setUserVisibleHint(true) runs before the view exists, and onCreateView then fetches and sets
     * it back to true.
     */
    var isViewShown: Boolean? = true
    var recyclerview: RecyclerView? = null
    lateinit var avAdapter: Avail_Adapter
    lateinit var vAdapter: Valid_Adapter
    lateinit var exAdapter: Expire_Adapter
    var txt_norecords: androidx.appcompat.widget.AppCompatTextView? = null
    /**
     * True while a request is in flight, and the scroll listener starts no page while it is set.
     * It is cleared after a non-empty page, a non-1 status, an exception or a failure, but left
     * true after an empty page, so no further page is asked for after that.
     */
    var loading = false
    /**
     * Whether more pages may exist: set true at each request and false when a page brings fewer
     * than 2 offers.
     */
    private var scrollflag = false
    var TAG: String = Offers_Fragment.javaClass.name
    /**
     * 1-based page number sent to the server; it rises only after a non-empty page, so a failed or
     * rejected request repeats the same page.
     */
    var spage = 1
    var bundle: Bundle? = null
    /**
     * Only the list matching "from" is filled, and it is the same list object its adapter holds,
     * so appending to it and notifying the adapter shows new pages.
     */
    internal var avdata = java.util.ArrayList<Offer>()
    internal var vdata = java.util.ArrayList<Offer>()
    internal var exdata = java.util.ArrayList<Offer>()
    /**
     * Each holds the most recently parsed offer of its tab and is replaced for every array element
     * before being added to the list.
     */
    internal var avoffers = Offer()
    internal var voffers = Offer()
    internal var exoffers = Offer()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToParent false because the fragment returns the root and the
        // container attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.offers_fragment, container, false)
        view = binding!!.root
        binding!!.recyclerview.setHasFixedSize(true)
        binding!!.recyclerview.setLayoutManager(LinearLayoutManager(activity!!))
        bundle = arguments
        // A missing key gives 0, the availed tab; arguments must be set, as getInstance does, or
        // this dereference throws.
        from = bundle!!.getInt("from", 0)
        spage = 1
        avdata.clear()
        vdata.clear()
        exdata.clear()
        // isViewShown is false only if the fragment became visible before this view existed, so
        // the load skipped then happens here.
        if (!isViewShown!!) {
            isViewShown = true
            fetchResponse("")
        }
        return view
    }

    /**
     * Each time the fragment becomes visible, its tab reloads from page 1.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            spage = 1
            avdata.clear()
            vdata.clear()
            exdata.clear()
            bundle = arguments
            from = bundle!!.getInt("from", 0)
            // getView() is null before onCreateView has returned, and fetchResponse needs the
            // binding, so the load is deferred to onCreateView by clearing isViewShown.
            if (getView() != null) {
                isViewShown = true
                fetchResponse("")
            } else {
                isViewShown = false
            }
        }
    }

    // A non-empty "online" marks a follow-up page load that uses the bottom progress bar.
    fun fetchResponse(online: String) {
        // Page 1 starts a fresh list, so old rows, views and scroll listeners are dropped first.
        // Later pages keep the lists and only show the bottom progress bar, because new items are
        // appended to them.
        if (spage == 1) {
            avdata.clear()
            vdata.clear()
            exdata.clear()
            binding!!.recyclerview.removeAllViews()
            binding!!.recyclerview.adapter?.notifyDataSetChanged()
            binding!!.recyclerview.clearOnScrollListeners()

        } else {
            binding!!.loadProgress.setVisibility(View.VISIBLE)
        }
        // loading keeps the scroll listener from firing a second request, and scrollflag is
        // re-enabled until a response shows the last page.
        loading = true
        scrollflag = true
        // The call is asynchronous; onSuccess or onFailure runs later, and the paths below reset
        // loading and hide the bottom progress bar.
        RetrofitClient.getInstance().doBackProcess(activity, getparams(), online, object : APIResponse{
            override fun onSuccess(res: String?) {
                try {
                    // Expected shape: status, then guaranteed_offers holding availed_offers,
                    // valid_offers or expired_offers, each with an offer array; a missing key or
                    // malformed text throws and is handled by the catch below.
                    val obj = JSONObject(res!!)
                    if (obj.getInt("status") == 1) {
                        if (from == 0) {
                            val results = obj.getJSONObject("guaranteed_offers")
                            val offersResponse = results.getJSONObject("availed_offers")
                            val offrarray = offersResponse.getJSONArray("offer")
                            val size = offrarray.length()
                            for (i in 0 until offrarray.length()) {
                                val offerJson = offrarray.get(i)
                                // Each element is turned back into JSON text and mapped to an
                                // Offer through Gson.
                                avoffers = Gson().fromJson(offerJson.toString(), Offer::class.java)
                                avdata.add(avoffers)
                            }
                            // An empty first page shows the no-records text; on later pages the
                            // existing rows stay and only the bottom progress bar is hidden.
                            if (size == 0) {
                                if (spage == 1) {
                                    binding!!.txtNorecords.setVisibility(View.VISIBLE)
                                }
                                if (online.length > 0) {
                                    if (binding!!.loadProgress.isShown) {
                                        binding!!.loadProgress.setVisibility(View.GONE)
                                    }
                                }
                            } else {
                                binding!!.txtNorecords.setVisibility(View.GONE)
                                // Example: a page of 1 offer sets scrollflag false, so reaching
                                // the bottom no longer loads; a page of 2 or more keeps paging on.
                                if (size < 2) {
                                    scrollflag = false
                                }
                                if (size > 0) {
                                    // On page 1 a new adapter is created over avdata and one
                                    // scroll listener is added; fetchResponse removed the old
                                    // listeners for page 1, so listeners do not pile up across
                                    // reloads.
                                    if (spage == 1) {
                                        binding!!.recyclerview.setHasFixedSize(true)
                                        binding!!.recyclerview.setLayoutManager(LinearLayoutManager(activity!!))

                                        avAdapter = Avail_Adapter(activity!!, avdata)
                                        binding!!.recyclerview.setAdapter(avAdapter)
                                        binding!!.recyclerview.addOnScrollListener(EndlessScrollListener(binding!!.recyclerview))
                                    } else {
                                        // Later pages were appended to avdata, the adapter's own
                                        // list, so a full refresh shows them.
                                        avAdapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    binding!!.recyclerview.addOnScrollListener(EndlessScrollListener(binding!!.recyclerview))
                                }
                                // Example: after page 1 loads, spage becomes 2 and the listener's
                                // next request sends it.
                                spage++
                                loading = false
                                if (online.length > 0) {
                                    if (binding!!.loadProgress.isShown) {
                                        binding!!.loadProgress.setVisibility(View.GONE)
                                    }
                                }
                            }
                        } else if (from == 1) {
                            // Same flow as the availed branch, reading valid_offers into vdata and
                            // showing them with Valid_Adapter.
                            val results = obj.getJSONObject("guaranteed_offers")
                            val offersResponse = results.getJSONObject("valid_offers")
                            val offrarray = offersResponse.getJSONArray("offer")
                            val size = offrarray.length()
                            for (i in 0 until offrarray.length()) {
                                val offerJson = offrarray.get(i)
                                voffers = Gson().fromJson(offerJson.toString(), Offer::class.java)
                                vdata.add(voffers)
                            }
                            if (size == 0) {
                                if (spage == 1) {
                                    binding!!.txtNorecords.setVisibility(View.VISIBLE)
                                }
                                if (online.length > 0) {
                                    if (binding!!.loadProgress.isShown) {
                                        binding!!.loadProgress.setVisibility(View.GONE)
                                    }
                                }
                            } else {
                                binding!!.txtNorecords.setVisibility(View.GONE)
                                if (size < 2) {
                                    scrollflag = false
                                }
                                if (size > 0) {
                                    if (spage == 1) {
                                        binding!!.recyclerview.setHasFixedSize(true)
                                        binding!!.recyclerview.setLayoutManager(LinearLayoutManager(activity!!))
                                        vAdapter = Valid_Adapter(activity!!, vdata)
                                        binding!!.recyclerview.setAdapter(vAdapter)
                                        binding!!.recyclerview.addOnScrollListener(EndlessScrollListener(binding!!.recyclerview))
                                    } else {
                                        vAdapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    binding!!.recyclerview.addOnScrollListener(EndlessScrollListener(binding!!.recyclerview))
                                }
                                spage++
                                loading = false
                                if (online.length > 0) {
                                    if (binding!!.loadProgress.isShown) {
                                        binding!!.loadProgress.setVisibility(View.GONE)
                                    }
                                }
                            }
                        } else if (from == 2) {
                            // Same flow as the availed branch, reading expired_offers into exdata
                            // and showing them with Expire_Adapter.
                            val results = obj.getJSONObject("guaranteed_offers")
                            val offersResponse = results.getJSONObject("expired_offers")
                            val offrarray = offersResponse.getJSONArray("offer")
                            val size = offrarray.length()
                            for (i in 0 until offrarray.length()) {
                                val offerJson = offrarray.get(i)
                                exoffers = Gson().fromJson(offerJson.toString(), Offer::class.java)
                                exdata.add(exoffers)
                            }
                            if (size == 0) {
                                if (spage == 1) {
                                    binding!!.txtNorecords.setVisibility(View.VISIBLE)
                                }
                                if (online.length > 0) {
                                    if (binding!!.loadProgress.isShown) {
                                        binding!!.loadProgress.setVisibility(View.GONE)
                                    }
                                }
                            } else {
                                binding!!.txtNorecords.setVisibility(View.GONE)
                                if (size < 2) {
                                    scrollflag = false
                                }
                                if (size > 0) {
                                    if (spage == 1) {
                                        binding!!.recyclerview.setHasFixedSize(true)
                                        binding!!.recyclerview.setLayoutManager(LinearLayoutManager(activity!!))
                                        exAdapter = Expire_Adapter(activity!!, exdata)
                                        binding!!.recyclerview.setAdapter(exAdapter)
                                        binding!!.recyclerview.addOnScrollListener(EndlessScrollListener(binding!!.recyclerview))
                                    } else {
                                        exAdapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    binding!!.recyclerview.addOnScrollListener(EndlessScrollListener(binding!!.recyclerview))
                                }
                                spage++
                                loading = false
                                if (online.length > 0) {
                                    if (binding!!.loadProgress.isShown) {
                                        binding!!.loadProgress.setVisibility(View.GONE)
                                    }
                                }
                            }
                        } else {
                            // With a from other than 0, 1 or 2 no list is filled; the response's
                            // "details" text is shown and loading stays true.
                            Toast.makeText(activity, obj.getString("details"), Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        // Like a failure: the same page may be asked again, and the server's
                        // details are shown.
                        loading = false
                        binding!!.loadProgress.setVisibility(View.GONE)
                        AppConstants().apiStatusRes(activity!!, obj.getInt("status"), obj)
                    }
                } catch (e: Exception) {
                    // Any parse or view error lands here; loading is cleared so a later scroll can
                    // ask for the same page again.
                    e.printStackTrace()
                    loading = false
                    binding!!.loadProgress.setVisibility(View.GONE)
                }
            }

            override fun onFailure(res: String) {
                // The callback may arrive after the fragment is detached, so the toast is shown
                // only while activity is non-null.
                if (activity != null) Toast.makeText(activity,
                        res,
                        Toast.LENGTH_SHORT).show()
                // spage is unchanged, so the next scroll to the bottom repeats the same page.
                loading = false
                if (online.length > 0) {
                    if (binding!!.loadProgress.isShown) {
                        binding!!.loadProgress.setVisibility(View.GONE)
                    }
                }
            }

        })

    }


    /**
     * Builds the request body from the current from and spage; it reads a string resource through
     * activity, so the fragment must be attached. For a from outside 0 to 2 the tab keys are left
     * out.
     */
    fun getparams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.put("action", activity!!.getResources().getString(R.string.getguaranteedoffersgiven))
        if (from == 0) {
            params.put("show_tab", "availed")
            params.put("showall_offers", "availed")
        } else if (from == 1) {
            params.put("show_tab", "valid")
            params.put("showall_offers", "valid")
        } else if (from == 2) {
            params.put("show_tab", "expired")
            params.put("showall_offers", "expired")
        }
        // Sent as text; for example page 3 becomes "3".
        params.put("spage", "" + spage)
        return params
    }

    companion object {

        /**
         * Creates the fragment for a tab; position is stored as "from", which onCreateView and
         * setUserVisibleHint read back.
         */
        fun getInstance(position: Int): Offers_Fragment {
            val fragment = Offers_Fragment()
            val args = Bundle()
            args.putInt("from", position)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Checks only when scrolling settles, not on every scrolled pixel, so one fling starts at most
     * one request.
     */
    inner class EndlessScrollListener(private val listView: RecyclerView) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = recyclerView.layoutManager
            val visibleItemPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 10 rows, the request fires when row index 9 is the last visible
                // one. The adapter must already be set, which page 1 does before adding this
                // listener.
                if (visibleItemPosition == listView.adapter!!.getItemCount() - 1) {
                    // Both guards must pass: scrollflag false means the last page was reached, and
                    // loading true means a request is pending.
                    if (scrollflag) {
                        if (!loading) {
                            // Set before the call so another idle event cannot start a duplicate
                            // request.
                            loading = true
                            // A non-empty argument makes the callback hide the bottom progress
                            // bar.
                            fetchResponse("online")
                        }
                    }
                }
            }
        }
    }

}
