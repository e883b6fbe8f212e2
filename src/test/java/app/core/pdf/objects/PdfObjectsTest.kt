package app.core.pdf.objects

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PdfObjectsTest {
    @Test
    fun aCopiedPageKeepsItsMediaBoxVisibilitySubtypeAndEntries() {
        val form = PdfName("Form")
        // The page is 595 by 842, which is A4 in points, with subtype Form. The writer gets a
        // default media box before the page is made.
        val page = PdfPage.createPage(PdfWriter().apply { defaultMediaBox = Rectangle() }, 595f, 842f, form)
        val box = Rectangle()
        page.setMediaBox(box)
        page.setVisible(true)
        page.putEntry(PdfName.PARENT, PdfName.PAGE)

        // assertSame checks identity: the copy holds the very same box, subtype and entry, not
        // equal copies.
        val copy = page.copy() as PdfPage
        assertSame(box, copy.mediaBox)
        assertTrue(copy.isReady)
        assertSame(form, copy.subtype)
        assertSame(PdfName.PAGE, copy.getEntry(PdfName.PARENT))
    }

    @Test
    fun aNodeIsInsetByItsBorderAndLaidOutTurnedByItsRotation() {
        // a border 2 wide, half of it inside each side of a box that is not horizontal: 2 + 1 on each
        val bordered = object : LayoutNode() {
            override fun getBorderWidth() = 2f
        }.apply { hasBorder = true }
        // Offsets are listed in the order left, top, right, bottom.
        assertEquals(listOf(3f, 3f, 3f, 3f),
            listOf(bordered.leftOffset(), bordered.topOffset(), bordered.rightOffset(), bordered.bottomOffset()))

        // turned by 90 degrees, it fills its height less its margins
        val turned = LayoutNode().apply { height = 100f; setRotation(90) }
        // A height of 100 gives 96, so 4 is taken off.
        assertEquals(96f, turned.computeOffset())
    }
}
