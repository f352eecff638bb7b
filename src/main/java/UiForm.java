/**
 * One page of a PetForm ("form0", "form1"). It holds the page's components; findChild looks
 * only inside the page.
 */
public class UiForm extends UiPanel
{
}
