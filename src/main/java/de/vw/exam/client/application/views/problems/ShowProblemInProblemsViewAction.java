/*
 * Command handler that shows the first problem recorded for the selected model element in the
 * problems view. It looks up the element's inconsistencies through the problem manager and opens
 * the view. It then starts a low-priority background thread that waits for the view's tree to
 * receive input before selecting the problem on the UI thread. A selection whose first element is
 * not a ModelElementTO, or an element without problems, does nothing.
 */
package de.vw.exam.client.application.views.problems;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowProblemInProblemsViewAction extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    // get current selection
    final ISelection sel = HandlerUtil.getCurrentSelectionChecked(event);
    // The cast assumes a structured selection; getCurrentSelectionChecked already throws
    // ExecutionException when there is no selection.
    final Object obj = ((IStructuredSelection) sel).getFirstElement();
    if (!(obj instanceof ModelElementTO)) {
      return null;
    }
    final ModelElementTO entity = (ModelElementTO) obj;
    // find the problem for the selected object
    final GCProblemTO[] incs = ViewsPlugin.getProblemManager().getModelInconsistencies(entity.getId(), true);
    if (incs.length > 0) {
      // create the Problem that will be selected in the Problems view tree view
      final GCProblemTO inc = incs[0];
      final Problem p = new Problem(inc);
      // open the Problems view
      try {
        final IViewPart view = HandlerUtil.getActiveSiteChecked(event).getPage().showView("view.application.problems.nonRestricted");
        final ProblemsView pv = (ProblemsView) view;
        // use an asynchronous thread because initialisation of the Problems view needs some time
        final SetSelectionThread t = new SetSelectionThread(p, pv);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
      } catch (final PartInitException e) {
        Log.logger(this).error("Unable to open Problems View. " + e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * Polls the viewer's input once a second, at most 40 times, so it gives up silently after about
   * 40 seconds if the view never gets input.
   */
  class SetSelectionThread extends Thread {
    protected final Problem problem;
    protected final ProblemsView view;

    public SetSelectionThread(final Problem p, final ProblemsView part) {
      problem = p;
      view = part;
    }

    @Override
    public void run() {
      if (view != null) {
        final TreeViewer viewer = view.getViewer();
        int timeout = 40;
        while (timeout-- > 0) {
          if (viewer.getInput() != null) {
            // set the selection to be in the problem groups
            Display display = Display.getCurrent();
            if (display == null) {
              display = Display.getDefault();
            }
            display.asyncExec(new Runnable() {
              @Override
              public void run() {
                // Expands two levels so a problem under its group is visible before it is selected
                // and revealed.
                viewer.expandToLevel(2);
                final StructuredSelection sel = new StructuredSelection(new Object[] { problem });
                viewer.setSelection(sel, true);
                view.setFocus();
              }
            });
            break;
          } else {
            // wait for the view input to be set
            try {
              // An interrupted sleep is swallowed, and the loop goes on with the next attempt.
              Thread.sleep(1000);
            } catch (final Exception e) {
            }
          }
        }
      }
    }
  }

}
