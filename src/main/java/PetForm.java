/**
 * A panel made of pages (UiForm children). Its state is the index of the page shown; the other
 * pages are not drawn. Components that are not pages are drawn on every page.
 */
public class PetForm extends UiPanel
{
    /**
     * The page whose index is state, counting only the UiForm children in file order.
     */
    public UiForm getForm()
    {
        int n = state;
        for(int i = 0; i < children.length; i++)
        {
            if(children[i] instanceof UiForm)
            {
                if(n == 0)
                    return (UiForm)children[i];
                n--;
            }
        }
        return null;
    }

    boolean isShown(UiPanel child)
    {
        return !(child instanceof UiForm) || child == getForm();
    }
}
