package com.bytedance.android.pi.ui.widget.textview.expandable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.animation.doOnEnd
import app.ui.expand.ExpandStatus
import app.ui.expand.LinkType
import app.ui.expand.ParsedContent
import com.bytedance.android.pi.R
import java.util.regex.Pattern

/**
 * TextView that shows at most [collapsedLines] lines of its [content] followed by an expand
 * toggle, and the whole text (with a collapse toggle when [needContract]) once expanded.
 *
 * The content may hold links: custom links written as `[label](value)`, plain urls and
 * `@name` mentions. Clicking one reports it to [mOnLinkClickListener].
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Receives link clicks: the kind, then the url or mention (or a custom label) and a custom value. */
    interface OnLinkClickListener {
        fun onLinkClick(linkType: LinkType, content: String?, selfContent: String?)
    }

    /** Told when the text is expanded or contracted. */
    interface OnExpandStateChangeListener {
        fun onExpandStateChange(status: ExpandStatus)
    }

    /** Told when the user clicks the expand or collapse toggle. */
    interface ExpandContractClickListener {
        fun onExpandContractClick(type: ExpandStatus)
    }

    /** Recognizes emoji codes in the text so they can be drawn as images. */
    interface EmojiParser {
        fun isEmoji(context: Context, sequence: String): Boolean
        fun getEmojiWidth(context: Context, emoji: String): Float
        fun parseEmoji(context: Context, source: CharSequence): CharSequence
    }

    var mOnLinkClickListener: OnLinkClickListener? = null
    var mOnExpandStateChangeListener: OnExpandStateChangeListener? = null
    private var expandContractClickListener: ExpandContractClickListener? = null

    /** Same listener as [mOnLinkClickListener]. */
    var onLinkClickListener: OnLinkClickListener?
        get() = mOnLinkClickListener
        @JvmName("assignOnLinkClickListener")
        set(value) {
            mOnLinkClickListener = value
        }

    /** Sets the listener that hears link clicks; same as assigning [onLinkClickListener]. */
    fun setOnLinkClickListener(listener: OnLinkClickListener?) {
        mOnLinkClickListener = listener
    }

    var emojiParser: EmojiParser? = null

    var linkColor: Int = Color.parseColor("#FF3D7FFF")
    var mentionColor: Int = Color.parseColor("#FF3D7FFF")
    var customLinkColor: Int = Color.parseColor("#FF3D7FFF")
    var customLinkBold: Boolean = false
    var toggleColor: Int = Color.parseColor("#FF999999")

    /** Lines shown while collapsed. */
    var collapsedLines: Int = 3

    /** Lines the whole text takes at the current width; 0 until measured. */
    var totalLines: Int = 0

    /** Lines shown right now; moves between collapsedLines and totalLines while animating. */
    var currentLines: Int = collapsedLines

    /** Whether an expanded text offers a collapse toggle. */
    var needContract: Boolean = true

    /** Whether a long text is cut at collapsedLines with an expand toggle at all. */
    var needExpand: Boolean = true

    var hasAttached: Boolean = false

    /** How many times content was set through a posted [app.ui.expand.ExpandContentTask]. */
    @JvmField
    var contentSetCount: Int = 0

    /** The text as given to [setContent], links still in their source form. */
    var content: CharSequence? = null
        private set

    var isExpanded: Boolean = false
        private set

    private var parsed: ParsedContent? = null
    private var animator: ValueAnimator? = null

    init {
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!hasAttached) {
                    onFirstAttach()
                }
                hasAttached = true
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }

    fun setExpandContractClickListener(listener: ExpandContractClickListener?) {
        expandContractClickListener = listener
    }

    fun setNeedExpend(needExpand: Boolean) {
        this.needExpand = needExpand
    }

    /**
     * Shows new content, collapsed again. The lines are counted once the view has a width.
     */
    fun setContent(content: CharSequence?) {
        this.content = content
        parsed = parseContent(content ?: "")
        isExpanded = false
        animator?.cancel()
        if (hasAttached) {
            onFirstAttach()
        } else {
            text = parsed?.content
        }
    }

    /**
     * Measures the text against the view's width and shows it; waits for the first layout when
     * the width is not known yet.
     */
    fun onFirstAttach() {
        if (contentWidth() <= 0) {
            post { if (contentWidth() > 0) refreshLayoutAndText() }
            return
        }
        refreshLayoutAndText()
    }

    private fun refreshLayoutAndText() {
        val shown = parsed?.content ?: ""
        totalLines = makeLayout(decorate(shown)).lineCount
        currentLines = if (isExpanded) totalLines else minOf(collapsedLines, totalLines)
        text = buildDisplayText(content)
    }

    /** Expands when collapsed, contracts when expanded. */
    fun toggle() {
        if (isExpanded) {
            collapse()
            mOnExpandStateChangeListener?.onExpandStateChange(ExpandStatus.STATUS_CONTRACT)
        } else {
            expand(null)
            mOnExpandStateChangeListener?.onExpandStateChange(ExpandStatus.STATUS_EXPAND)
        }
    }

    /**
     * Animates to the whole text; [onEnd] runs when it is fully shown.
     */
    fun expand(onEnd: (() -> Unit)?) {
        if (isExpanded) {
            onEnd?.invoke()
            return
        }
        isExpanded = true
        animateLines(currentLines, totalLines, onEnd)
    }

    /** Animates back to collapsedLines. */
    fun collapse() {
        if (!isExpanded) return
        isExpanded = false
        animateLines(currentLines, minOf(collapsedLines, totalLines), null)
    }

    private fun animateLines(from: Int, to: Int, onEnd: (() -> Unit)?) {
        animator?.cancel()
        if (from == to) {
            currentLines = to
            text = buildDisplayText(content)
            onEnd?.invoke()
            return
        }
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = 200L
            addUpdateListener {
                currentLines = it.animatedValue as Int
                text = buildDisplayText(content)
            }
            doOnEnd { onEnd?.invoke() }
            start()
        }
    }

    /**
     * The text to show for [content] at [currentLines]: links as clickable spans, cut with an
     * expand toggle while fewer lines than the whole are shown, with a collapse toggle once
     * expanded (when [needContract]).
     */
    fun buildDisplayText(content: CharSequence?): CharSequence {
        val parsedContent = if (content === this.content && parsed != null) parsed!! else parseContent(content ?: "")
        val full = decorate(parsedContent.content ?: "", parsedContent.links)
        if (contentWidth() <= 0 || totalLines == 0) {
            return full
        }
        val expandable = needExpand && totalLines > collapsedLines
        if (!expandable) {
            return full
        }
        if (currentLines >= totalLines) {
            if (!isExpanded || !needContract) return full
            return SpannableStringBuilder(full).append(" ").append(toggleText(false))
        }
        // Keep whole lines up to currentLines, then trim the last one until "… Expand" fits.
        val layout = makeLayout(full)
        val lastLine = (maxOf(currentLines, 1) - 1).coerceAtMost(layout.lineCount - 1)
        val suffix = SpannableStringBuilder("\u2026 ").append(toggleText(true))
        var end = layout.getLineEnd(lastLine)
        val lineStart = layout.getLineStart(lastLine)
        val available = contentWidth().toFloat()
        while (end > lineStart) {
            val candidate = SpannableStringBuilder(full.subSequence(lineStart, end)).append(suffix)
            if (paint.measureText(candidate, 0, candidate.length) <= available &&
                full[end - 1] != '\n') {
                break
            }
            end--
        }
        return SpannableStringBuilder(full.subSequence(0, end)).append(suffix)
    }

    private fun toggleText(expand: Boolean): CharSequence {
        val label = context.getString(
            if (expand) R.string.ui_expandable_text_expand else R.string.ui_expandable_text_contract
        )
        val span = SpannableStringBuilder(label)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                expandContractClickListener?.onExpandContractClick(
                    if (isExpanded) ExpandStatus.STATUS_CONTRACT else ExpandStatus.STATUS_EXPAND
                )
                toggle()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = toggleColor
                ds.isUnderlineText = false
            }
        }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** The shown text with link spans and emoji applied. */
    private fun decorate(shown: CharSequence, links: List<ParsedContent.LinkInfo>? = parsed?.links): CharSequence {
        val builder = SpannableStringBuilder(shown)
        links?.forEach { link ->
            if (link.start < 0 || link.end > builder.length || link.start >= link.end) return@forEach
            builder.setSpan(LinkSpan(link), link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val parser = emojiParser ?: return builder
        return parser.parseEmoji(context, builder)
    }

    private inner class LinkSpan(private val link: ParsedContent.LinkInfo) : ClickableSpan() {
        override fun onClick(widget: View) {
            val listener = mOnLinkClickListener ?: return
            when (link.type) {
                LinkType.TYPE_CUSTOM -> listener.onLinkClick(LinkType.TYPE_CUSTOM, link.label, link.value)
                else -> listener.onLinkClick(link.type, link.target, null)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            when (link.type) {
                LinkType.TYPE_URL_LINK -> ds.color = linkColor
                LinkType.TYPE_MENTION -> ds.color = mentionColor
                LinkType.TYPE_CUSTOM -> {
                    ds.color = customLinkColor
                    ds.typeface = if (customLinkBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        }
    }

    private fun contentWidth(): Int = width - compoundPaddingLeft - compoundPaddingRight

    private fun makeLayout(text: CharSequence): Layout {
        val width = maxOf(contentWidth(), 0)
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw && content != null) {
            // Line counts depend on the width.
            post { refreshLayoutAndText() }
        }
    }

    companion object {
        private val CUSTOM_LINK: Pattern = Pattern.compile("\\[([^\\[\\]]+)\\]\\(([^()\\s]+)\\)")
        private val MENTION: Pattern = Pattern.compile("@[^\\s@]+")

        /**
         * Replaces custom links by their label and finds urls and mentions in what is left.
         */
        @JvmStatic
        fun parseContent(source: CharSequence): ParsedContent {
            val links = ArrayList<ParsedContent.LinkInfo>()
            val text = StringBuilder()
            val customMatcher = CUSTOM_LINK.matcher(source)
            var last = 0
            while (customMatcher.find()) {
                text.append(source, last, customMatcher.start())
                val label = customMatcher.group(1) ?: ""
                val start = text.length
                text.append(label)
                links.add(ParsedContent.LinkInfo(start, text.length, label, customMatcher.group(2), LinkType.TYPE_CUSTOM))
                last = customMatcher.end()
            }
            text.append(source, last, source.length)

            fun overlaps(start: Int, end: Int) = links.any { start < it.end && end > it.start }

            val urlMatcher = Patterns.WEB_URL.matcher(text)
            while (urlMatcher.find()) {
                if (!overlaps(urlMatcher.start(), urlMatcher.end())) {
                    links.add(ParsedContent.LinkInfo(urlMatcher.start(), urlMatcher.end(), urlMatcher.group(), LinkType.TYPE_URL_LINK))
                }
            }
            val mentionMatcher = MENTION.matcher(text)
            while (mentionMatcher.find()) {
                if (!overlaps(mentionMatcher.start(), mentionMatcher.end())) {
                    links.add(ParsedContent.LinkInfo(mentionMatcher.start(), mentionMatcher.end(), mentionMatcher.group(), LinkType.TYPE_MENTION))
                }
            }
            links.sortBy { it.start }
            return ParsedContent().apply {
                content = text.toString()
                this.links = links
            }
        }
    }
}
